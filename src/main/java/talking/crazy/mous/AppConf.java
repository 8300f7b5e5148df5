/*
 * Holds compile-time constants shared across the app: the store listing, ad-network site and zone
 * numbers, identifiers and keys for outside services, the counts that pace the rate prompt, and
 * the public key used by ExpansionFileDownloaderService. None of these values changes at runtime.
 */
package talking.crazy.mous;

public class AppConf {
	
	public final static String AppMarketUrl = 
			"market://details?id=talking.crazy.mous";
	
	public final static  int MoceanSiteId = 47717;
	public final static  int MoceanMainBannerZoneId = 182978;
	
	
	public final static  String ChartboostAppId = "YOUR_CHARTBOOST_APP_ID";
	public final static  String ChartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
	public final static  String MatAdvertiserId = "YOUR_MAT_ADVERTISER_ID";
	public final static  String MatAppKey = "YOUR_MAT_APP_KEY";
	
	// Used for show dialog "Rate"
	public final static int firstRateAfter = 15;
	public final static int nextRateIncrement = 15;
	
	public final static String PushWooshAppId = "YOUR_PUSHWOOSH_APP_ID"; 
	public final static String PushWooshSenderId = "YOUR_PUSHWOOSH_SENDER_ID";
	
	/**
	 * Read by ExpansionFileDownloaderService as its PUBLIC_KEY, so it must hold the Base64
	 * licensing key.
	 */
	public final static String GooglePublicKey ="YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public final static String flurryId = "YOUR_FLURRY_API_KEY";
}
