/*
 * Shows a loading screen and moves on to MainActivity. With a network available, it first fetches
 * a status from the server on a background task; without one, it moves on at once. The task's only
 * output is the shared flag checkStatusDisplayImg, set from the image field of the first JSON
 * object. Each route to MainActivity starts it as the root of a new, cleared task with no
 * transition animation.
 */
package adu.solutionsteam.audiobooksplayer.activity;

import static adu.solutionsteam.audiobooksplayer.util.BookConstants.checkStatusDisplayImg;

import adu.solutionsteam.audiobooksplayer.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.NodeList;

/**
 * The Class LoadingActivity.
 */
public class LoadingActivity extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_screen);
		// Without a network no request is made, and checkStatusDisplayImg keeps whatever value it
		// already had.
		if (isNetworkConnected()) {
			new GetInfoFromServer("http://books.example/api/get_status.php", this).execute();
		}else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Each setFlags call replaces the previous flags, so only this last one takes effect.
			// NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so Back from
			// it will not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// Passing 0 and 0 turns off both the enter and exit animations.
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Check Internet Connection
	 * @return true: connected, false: not connected
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come before isConnected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * The Class GetInfoFromServer.
	 */
	public class GetInfoFromServer extends AsyncTask<Void, Void, Void> {

		/** The context. */
		private Context hiep;

		/** The url. */
		private String url;

		/** The node list. */
		NodeList nodelist;

		/** The title app. */
		private String title_app;

		/** The bit. */
		private Bitmap bit;

		/** The title. */
		private TextView title;

		/** The image view. */
		private ImageView imageView;

		/**
		 * Instantiates a new gets the info from server.
		 *
		 * @param url the url
		 * @param hiep the context
		 */
		public GetInfoFromServer(String url, Context hiep) {
			this.url = url;
			this.hiep = hiep;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg) {

			try {
				// str stays empty if the request fails with either caught exception. Parsing the
				// empty string then throws a JSONException, which is caught below and leaves the
				// flag unchanged.
				String str = "";
				HttpClient myClient = new DefaultHttpClient();
				HttpPost myConnection = new HttpPost(url);

				try {
					HttpResponse myResponse = myClient.execute(myConnection);
					str = EntityUtils.toString(myResponse.getEntity(), "UTF-8");

				} catch (ClientProtocolException e) {
					// writing exception to log
					e.printStackTrace();

				} catch (IOException e) {
					// writing exception to log
					e.printStackTrace();
				}

				try {
					// Getting JSON Array from the response
					JSONArray json = new JSONArray(str);
					// Only the first array element is read. The flag becomes true only for the
					// exact string "1", so for example "0" or "true" give false. An empty array
					// throws a JSONException and leaves the flag as it was.
					if (json.getJSONObject(0).getString("image").equals("1")) {
						checkStatusDisplayImg = true;
					} else
						checkStatusDisplayImg = false;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				checkStatusDisplayImg = false;

				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			// The task returns no value; its result reaches the rest of the app only through
			// checkStatusDisplayImg.
			return null;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void args) {
			// onPostExecute runs on the main thread after doInBackground finishes, so MainActivity
			// starts only once the flag has been set or left unchanged.
			Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);

		}
	}
}
