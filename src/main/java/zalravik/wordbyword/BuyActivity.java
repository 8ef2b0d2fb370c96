/*
 * Runs the shop screen, where the player trades stored coins for hint packs, earns coins from
 * interstitial ads and a prize dialog, and buys coin packs through the in-app billing service.
 * Coin and hint balances live in PrefsHelper, and every change is followed by updateCoinsView so
 * the on-screen counter matches the stored value. onCreate must run first: it builds the
 * interstitial and binds the billing service, whose connection fills billingService later, so the
 * purchase path checks it for null. A purchase starts the store flow with request code 1001, and
 * onActivityResult consumes the product and credits the coins.
 */
package zalravik.wordbyword;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends Activity {
	private static String message= "";
	/**
	 * Created in onCreate; showInterstitial and loadAdRequest dereference it, so neither may run
	 * before onCreate.
	 */
	private com.google.android.gms.ads.InterstitialAd interstitialAd=null;
	/**
	 * Filled by billingConnection once the bind in onCreate completes, and set back to null when
	 * the service disconnects.
	 */
	IInAppBillingService billingService;
    /**
     * Read from the "from_activity" extra; 1 makes Back return to GameActivity, while any other
     * value, including the default 0, returns to StartActivity.
     */
    int fromActivity =0;
	/**
	 * Set just before finish() so that repeated Back presses or clicks cannot start a second
	 * activity while this one is closing.
	 */
	private Boolean navigating=false;
	ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
	};
	/**
	 * Set when onRewardedViewDisplay shows an ad; onResume clears it before posting the prize
	 * dialog, so each shown ad gives one prize.
	 */
	private Boolean refreshPending=false;
	/**
	 * Prize pool for showWinnerDialog, each entry drawn with equal chance: 15 fills 6 of the 15
	 * slots (a 40% chance of 15 coins), and 77 is a marker that showWinnerDialog turns into a
	 * prize of 3 open-one hints instead of coins.
	 */
	Integer[] prizeValues = {10,15,16,15,17,18,19,15,15,15,20,77,35,15,20};

	/**
	 * Layout click handlers pass pack size, price in coins and operation id (0 open one, 1 delete
	 * unused, 2 open answer); for example, ExchangeAnswer10 sells 10 open-answer hints for 405
	 * coins.
	 */
	public void ExchangeAnswer10(View view) {
        exchangeCoins( 10, 405,2);
	}
	public void ExchangeAnswer20(View view) {
        exchangeCoins( 20, 720,2);
	}
	public void ExchangeAnswer5(View view) {
        exchangeCoins( 5, 225,2);
	}
	public void ExchangeDelete10(View view) {
		exchangeCoins( 10, 270,1);
	}
	public void ExchangeDelete20(View view) {
		exchangeCoins( 20, 480,1);
	}
	public void ExchangeDelete5(View view) {
        exchangeCoins( 5, 150,1);
    }
	public void ExchangeOpen10(View view) {
        exchangeCoins( 10, 135,0);
    }
	public void ExchangeOpen20(View view) {
        exchangeCoins( 20, 240,0);
    }
	public void ExchangeOpen5(View view) {
        exchangeCoins( 5, 75,0);
    }

	/**
	 * When an ad was ready and shown, grants 1 to 25 coins at once (nextInt(25)+1). When none was
	 * ready, showInterstitial has already started a reload and the toast asks the player to try
	 * later.
	 */
	public void InterstitialClick(View view) {
		if (showInterstitial()) {
			if (new Random().nextInt(5) == 0) {
			}
			int coins =  new Random().nextInt(25) + 1;
			playSound(R.raw.coin);
			PrefsHelper.addCoins(this, coins);
			updateCoinsView();
		}
		else{
			Toast.makeText(getApplicationContext(), "Попробуйте немного позже",  Toast.LENGTH_LONG).show();
		}
		// The && short-circuit means the one-time flag is consumed only while online; offline,
		// checkNetworkOrWarn shows its own dialog instead.
		if (checkNetworkOrWarn() && PrefsHelper.consumeFirstTapjoy(this))	{
			showCoinsInfoDialog();
		}
	}

    /**
     * Computes the balance left after paying before it spends anything. With 100 coins and a price
     * of 135 the result is -35, so the shortfall dialog asks for 35 more and nothing changes. The
     * click sound plays in both cases.
     */
    private void exchangeCoins(int newItemValue, int coinsSpent, int operationId)
    {
        playSound(R.raw.tip_sound);
        int newCoinsValue = PrefsHelper.getCoins(this) - coinsSpent;
        if (newCoinsValue < 0)
        {
            showNeedCoinsDialog( newCoinsValue * -1);
        }
        else {
            PrefsHelper.spendCoins(this, coinsSpent);
			updateCoinsView();
			switch (operationId) {
				case 0:PrefsHelper.addOpenOne(this, newItemValue);break;
				case 1:PrefsHelper.addDeleteUnused(this, newItemValue);break;
				case 2:PrefsHelper.addOpenAnswer(this, newItemValue);break;
			}
	    }
    }

	/**
	 * Plays only when the sound setting is on, and stays silent when createPlayer returns null.
	 */
	private void playSound(Integer resourceID) {
			if (PrefsHelper.isSounded(this)) {
				MediaPlayer mp = PrefsHelper.createPlayer(this, resourceID);
				if (mp != null) {
					mp.start();
				}
			}
	}

	/**
	 * Credits a purchased coin pack and, unlike the ad rewards, also calls disableAdvert.
	 */
	private void rewardCoins(int coins) {
		playSound(R.raw.coin);
		PrefsHelper.addCoins(this, coins);
		updateCoinsView();
		PrefsHelper.disableAdvert(this);
	}

	/**
	 * Routes the prize dialog through runOnUiThread because a dialog must be built on the UI
	 * thread.
	 */
	private void postWinnerDialog() {
		runOnUiThread(new Runnable() {
			public void run()  {
				showWinnerDialog();
    		}
		});
	}

	/**
	 * Returns false after showing a no-internet dialog, so callers only need to test the result.
	 */
	private Boolean checkNetworkOrWarn() {
		 if (isNetworkAvailable()) {
			return true;
		 }
		 else {
            showMessageDialog("Нет доступа к интернету");
            return false;
		 }
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null and therefore false; a connection still being set up counts
		// as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Reads the balance inside the runnable, so a queued update shows the latest stored value. The
	 * null check covers a layout that has no counter view.
	 */
	private void updateCoinsView() {
		runOnUiThread(new Runnable() {
			public void run()  {
				// Update UI
				final AutoResizeTextView tv = (AutoResizeTextView) findViewById(R.id.buy_coinscount);
				int newCoinsCount = PrefsHelper.getCoins(BuyActivity.this);
				if (tv != null) {
					tv.setTextAutoSize(String.valueOf(newCoinsCount));
					tv.resizeText();
				}
			}
		});
	}

	private void doNothing() {

	}


	/**
	 * Passes the stored last id and level so the game screen resumes where the player left off.
	 */
	public void goToGameActivity(){

		if  (!navigating) {
			playSound(R.raw.button_click);
			navigating=true;
			// finish() only schedules the close, so the code after it still runs and starts the
			// next activity.
			finish();
		    long lastId = PrefsHelper.getLastId(this);
		    int level = PrefsHelper.getLevel(this);
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("last_id", lastId);
            intent.putExtra("level", level);

            startActivity(intent);
            overridePendingTransition(R.animator.enter_anim,R.animator.exit_anim);
		}

	}


/**
 * Each call starts a fresh load on the same interstitialAd; showInterstitial calls it whenever no
 * ad is ready.
 */
public void loadAdRequest(){
	AdRequest adRequest = new AdRequest.Builder()
			// запросы только для указанного устройства
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.build();

	// Get the Interstitial Ad ready to show
	interstitialAd.loadAd(adRequest);

}

/**
 * needCoins is the positive shortfall that exchangeCoins computed; the dialog only informs and
 * changes no balance.
 */
public void showNeedCoinsDialog(int needCoins){
	final Dialog dialog = new Dialog(this, R.style.cust_dialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.info_dialog);
	Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInfo);
	dialogButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			playSound(R.raw.button_click);
			dialog.dismiss();
		}
	});
	TextView dialogTextView = (TextView) dialog.findViewById(R.id.InfoTextView);
	if (dialogTextView != null) {
		dialogTextView.setText("Для покупки пакета подсказок вам нужно еще "+ String.valueOf(needCoins) +" монет. вы можете получить их бесплатно или купить.");
	}
	dialog.show();

}


	/**
	 * Looks up the product with getSkuDetails (API version 3, type "inapp"), where RESPONSE_CODE 0
	 * means success. For the matching entry it requests a buy intent carrying the payload
	 * "inapp:<package>:<productId>" and launches it with request code 1001, which onActivityResult
	 * matches. If billingService is not bound yet, only the click sound happens.
	 */
	public void purchaseProduct(String productId) {
		playSound(R.raw.button_click);
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(productId);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		try {
			if (billingService != null) {
				Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

					if (responseList != null) {
						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							String detailsProductId = object.getString("productId");
							if (detailsProductId.equals(productId)) {
								Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), detailsProductId, "inapp", "inapp:" + getPackageName() + ":" + productId);

								PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
								if (pendingIntent != null) {
									startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
								}
								else {
									// Ends the loop when the store returns no BUY_INTENT, so no
									// purchase screen opens.
									return;
								}
							}
						}
					}
				}
			}
		} catch (RemoteException | JSONException | IntentSender.SendIntentException e) {
		}
	}

	/**
	 * Tells the player that coins earned from tasks may arrive after a few minutes or on the next
	 * launch; shown once, from InterstitialClick.
	 */
	public void showCoinsInfoDialog(){
		final Dialog dialog = new Dialog(this, R.style.cust_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		TextView dialogTextView = (TextView) dialog.findViewById(R.id.InfoTextView);
		if (dialogTextView != null) {
			dialogTextView.setText("начисление монет за выполнение заданий может быть не сразу - через несколько минут или при повторном входе");
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInfo);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Shared one-button notice used for the offline warning and the first-visit hint.
	 */
	public void showMessageDialog(String text){
		final Dialog dialog = new Dialog(this, R.style.cust_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		TextView dialogTextView = (TextView) dialog.findViewById(R.id.InfoTextView);
		if (dialogTextView != null) {
			dialogTextView.setText(text);
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonInfo);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Each product id here must match one of the ids checked in onActivityResult, which decides
	 * how many coins to credit.
	 */
	public void buyClick1(View view) {
		purchaseProduct("word_coins_250");
	}
	public void buyClick2(View view) {
		purchaseProduct("word_coins_1000");
	}
	public void buyClick3(View view) {
		purchaseProduct("word_coins_3000");
	}
	public void buyClick4(View view) {
		purchaseProduct("word_coins_5000");
	}


	/**
	 * Chooses the prize before showing it. If a package count was stored earlier and the installed
	 * count has since grown, the prize is 3 open-one hints, and the new count is saved so the same
	 * growth rewards only once. Otherwise a random prizeValues entry is coins, except 77, which
	 * becomes 3 hints. Nothing is credited until the dialog button is pressed.
	 */
	public void showWinnerDialog(){
		final Dialog dialog = new Dialog(this, R.style.cust_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.winner_dialog);
		int newTipsCount;
		Boolean isTip=false;
		if (PrefsHelper.packageCount > 0){
			int packCount = PrefsHelper.getInstalledPackageCount(this);
			if (packCount > PrefsHelper.packageCount){
				isTip = true;
				PrefsHelper.packageCount = packCount;
			}
		}
		if (isTip) {
			newTipsCount = 3;
		}
		else {
			newTipsCount = prizeValues[new Random().nextInt(prizeValues.length)];
			if (newTipsCount == 77) {
				isTip = true;
				newTipsCount = 3;
			}

		}

		TextView winnerTextView = (TextView) dialog.findViewById(R.id.WinnerCount);
		if (winnerTextView != null) {
			winnerTextView.setText(" "+String.valueOf(newTipsCount));
		}

		ImageView winnerImageView = (ImageView) dialog.findViewById(R.id.WinnerImage);
		if (winnerImageView != null) {
			if (isTip) {
				winnerImageView.setImageResource(R.drawable.tip_open_one);
			}
			else {
				winnerImageView.setImageResource(R.drawable.zolotie_monetki);
			}
		}

		// Copied into effectively final locals because the anonymous click listener can only
		// capture those.
		Boolean isTipFinal = isTip;
		int newTipsCountFinal = newTipsCount;
		Button dialogButton = (Button) dialog.findViewById(R.id.WinnerButtonInfo);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (isTipFinal){
					playSound(R.raw.tip_sound);
					PrefsHelper.addOpenOne(BuyActivity.this, 3);
				}
				else{
					playSound(R.raw.coin);
					PrefsHelper.addCoins(BuyActivity.this, newTipsCountFinal);
					updateCoinsView();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns true only when a loaded ad was shown. The listener is attached after show(), and
	 * only onAdLeftApplication changes state; the other callbacks just log.
	 */
	public boolean showInterstitial()
{
	if (interstitialAd.isLoaded())
	{
		Log.i("Big Ad loaded ","");
		interstitialAd.show();
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.i("Ads", "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				Log.i("Ads", "onAdFailedToLoad");
			}

			@Override
			public void onAdOpened()
			{
				Log.i("Ads", "onAdOpened");
			}

			@Override
			public void onAdLeftApplication()
			{
				playSound(R.raw.button_click);
				if (new Random().nextInt(3) == 0) {
				}
				// nextInt(50)+50 yields 50 to 99 coins, granted when the player taps through the
				// ad and leaves the app.
				int newCoinsValue =  new Random().nextInt(50) + 50;
				playSound(R.raw.coin);
				PrefsHelper.addCoins(BuyActivity.this, newCoinsValue);
				updateCoinsView();
				Toast.makeText(BuyActivity.this, "Вы получили +"+newCoinsValue+" дополнительных подсказок",  Toast.LENGTH_LONG).show();

				Log.i("Ads", "onAdLeftApplication");
				}

			@Override
			public void onAdClosed()
			{
				Log.i("Ads", "onAdClosed");
			}
		});
		return true;
	}
	else
	{
		loadAdRequest();
		Log.i("Big Ad not loaded","");
		return false;
	}
}

	/**
	 * Same single-run guard as goToGameActivity, but with no extras.
	 */
	public void goToStartActivity() {
		if (!navigating) {
			playSound(R.raw.button_click);
			navigating = true;
			finish();
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
		}
	}

	/**
	 * Handles only request code 1001 from purchaseProduct with a non-null result. It consumes the
	 * purchase through the billing service first, then credits coins by product id; an id matching
	 * none of the four credits nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (data != null) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				if (resultCode == RESULT_OK) {
					try {
						JSONObject purchase = new JSONObject(purchaseData);
						String productId = purchase.getString("productId");
						billingService.consumePurchase(3, getPackageName(), "inapp:" + getPackageName() + ":" + productId);
						if (productId.equals("word_coins_250"))
						{
							rewardCoins(250);
						}
						if (productId.equals("word_coins_1000"))
						{
							rewardCoins(1000);
						}
						if (productId.equals("word_coins_3000"))
						{
							rewardCoins(3000);
						}
						if (productId.equals("word_coins_5000"))
						{
							rewardCoins(5000);
						}
					} catch (JSONException | RemoteException e) {
					}

				}
			}
		}
	}

	/**
	 * Ignored while navigating, so a Back press during the exit animation does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!navigating) {
			if (fromActivity == 1) {
				goToGameActivity();
			}
			else{
			  goToStartActivity();
			}
		}
	}


	/**
	 * The layout is set before updateCoinsView because that method looks up the counter view. The
	 * ad object is created before loadAdRequest uses it. The billing intent names the store
	 * package explicitly, which Android requires when binding a service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		interstitialAd=new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.ad_show_unit_id));
		loadAdRequest();
		updateCoinsView();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromActivity = extras.getInt("from_activity");
		}

			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
		// Shown only on the first visit, since consumeFirstBuy returns true only once.
		if (PrefsHelper.consumeFirstBuy(this)) {
			showMessageDialog("монеты можно купить или получить бесплатно, просмотрев видео или выполнив задания");
		}

			ImageButton backButton = findViewById (R.id.back_ib);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
			        onBackPressed();
                }
            });

	    }


	/**
	 * Unbinds only when a service connection was established. Any exception during cleanup is
	 * caught so that destruction continues.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		try {
			if (billingService != null) {
				 this.unbindService(billingConnection);
			}
			App application = (App)getApplication();
			application.releaseView( findViewById( R.id.buy_head ));
			PrefsHelper.releaseContentViews( this );
		 }
		catch (Exception e){
		}
	}

	/**
	 * Runs on every return to the screen; the prize dialog appears only when an ad was shown from
	 * onRewardedViewDisplay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		doNothing();
		if (refreshPending) {
			refreshPending = false;
			this.postWinnerDialog();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();
	}


	/**
	 * Checks the network before trying an ad. The prize comes later, from onResume, and only if an
	 * ad was actually shown.
	 */
	public void onRewardedViewDisplay(View view){
		playSound(R.raw.button_click);
		if (checkNetworkOrWarn()) {
			if (showInterstitial()) {
				refreshPending = true;
			}
		}
	}
}
