/*
 * Runs as an AsyncTask. doInBackground streams the address given first into a file in the
 * activity's files directory. Back on the main thread, onPostExecute either shows a toast when the
 * download failed, or starts a viewer with an ACTION_VIEW intent on the file as application/pdf.
 * Only urls[0] is read.
 */
package rs.zenlero.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF into the application's files and opens it in a PDF viewer.
 */
public class DownloadPDFTask extends AsyncTask<String, Void, File> {
	private Activity activity;

	public DownloadPDFTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Saves the PDF under the last segment of its address; null when the download fails.
	 */
	@Override
	protected File doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// The name is the address's last path segment, so an address ending in /docs/a.pdf is
			// saved as a.pdf. An existing file of that name is overwritten, because
			// FileOutputStream truncates it.
			File file = new File(activity.getFilesDir(), Uri.parse(urls[0]).getLastPathSegment());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the stream. Each pass writes only the bytes just read,
			// so a final read of 100 bytes writes 100, not 4096.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			Log.d("", "PDF download error = " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			Toast.makeText(activity, "Preuzimanje PDF dokumenta nije uspelo.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without an installed app that handles application/pdf, the file stays saved and only
			// this toast is shown.
			Toast.makeText(activity, "Nije pronađen program za PDF.", Toast.LENGTH_SHORT).show();
		}
	}
}
