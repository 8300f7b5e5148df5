/*
 * Unpacks a zip archive into a target directory on a background thread and shows a horizontal
 * progress dialog that counts extracted files. The constructor creates the target directory.
 * setListener must be called before execute, because it builds the dialog that onProgressUpdate
 * and onPostExecute use. doInBackground counts the entries, then streams the archive entry by
 * entry. onPostExecute records success and dismisses the dialog, and the dialog's dismiss listener
 * reports that flag to the ZippingFinishListener.
 */
package talking.crazy.mous;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

class Decompress extends AsyncTask<Void, Integer, Integer> {
	String _zipFile;
	String _location;
	int unzippedFiles = 0;
	ZipInputStream zin;
	ProgressDialog dialog;

	/**
	 * This listener is called only from the dialog's dismiss listener, so it fires once the dialog
	 * closes.
	 */
	ZippingFinishListener finishListener = null;

	boolean finishedUnzipping = false;
	int totalEntries = 0;

	public void setListener(ZippingFinishListener listener, Context context) {
		finishListener = listener;

		dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.unzipping_files);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finishListener.zippingFinishCallback(finishedUnzipping);
			}
		});

	}

	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		_dirChecker("");
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			ZipFile zip = new ZipFile(_zipFile);
			// The ZipFile is opened only to get the entry count that sets the progress maximum.
			// The count includes directory entries, while unzippedFiles counts only files, so with
			// two directories and eight files the bar ends at 8 of 10.
			totalEntries = zip.size();
			zip.close();

			FileInputStream fin = new FileInputStream(_zipFile);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			BufferedOutputStream bufferOut = null;
			int size = 0;
			byte[] buffer = new byte[2048];
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());

				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					unzippedFiles++;
					publishProgress(unzippedFiles);

					// Entry names are appended directly to the location, so the location must end
					// with a separator. Parent folders exist only if the archive lists them as
					// directory entries before their files.
					FileOutputStream out = new FileOutputStream(_location
							+ ze.getName());
					bufferOut = new BufferedOutputStream(out, buffer.length);
					while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
						bufferOut.write(buffer, 0, size);
					}

					bufferOut.flush();
					bufferOut.close();
					zin.closeEntry();

				}

			}
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
			// A result of -1 means failure; onPostExecute turns any negative result into
			// finishedUnzipping false.
			return -1;
		}

		return totalEntries;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		Log.e("progress", "progress: " + String.valueOf(unzippedFiles));

		dialog.setMax(totalEntries);
		dialog.setProgress(unzippedFiles);
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		Log.e("Completed.", "Total size!");

		try {
			if (zin != null) zin.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// This flag is set before dismiss so that the dismiss listener reads the final value.
		finishedUnzipping = result >= 0;
		
		try {
			dialog.dismiss();
			dialog = null;
		} catch (Exception x) {

		}
	}

}
