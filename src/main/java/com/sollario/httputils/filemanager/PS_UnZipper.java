package com.sollario.httputils.filemanager;

import android.net.Uri;
import android.os.AsyncTask;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks inputDir/fileName into outputDir in the background. Each entry is reported as it is
 * written (on the background thread, with outputDir as its output path); the end, success or the
 * first error, is reported on the main thread.
 */
public class PS_UnZipper extends AsyncTask<Void, Integer, Exception>
{
	protected File mZipFile;
	protected String mOutputDir;
	protected PS_UnZipListener mListener;

	public PS_UnZipper(String fileName, String inputDir, String outputDir, PS_UnZipListener listener)
	{
		mZipFile = new File(toPath(inputDir), fileName);
		mOutputDir = outputDir;
		mListener = listener;
	}

	public void unzip()
	{
		// Not on the serial executor, so a large zip doesn't hold up the app's other tasks.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Exception doInBackground(Void... params)
	{
		// A missing or damaged zip fails here and reaches unZipError through the catch, like any
		// entry error.
		try (ZipFile zip = new ZipFile(mZipFile))
		{
			File outputDir = new File(toPath(mOutputDir));
			// The trailing separator keeps a sibling from passing the prefix test: "out2/x" must
			// not count as inside "out".
			String outputRoot = outputDir.getCanonicalPath() + File.separator;
			int total = zip.size();
			int current = 0;
			// This first update, with current 0, gives the listener the total before any entry is
			// written; an empty zip sends only this one.
			publishProgress(current, total);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				File output = new File(outputDir, entry.getName());
				// An entry naming a place outside the output directory ("../x") is refused.
				if(!output.getCanonicalPath().startsWith(outputRoot))
				{
					// Entries unpacked before this one stay on disk; the rest are not written, and
					// the error goes to unZipError.
					throw new IOException("Zip entry outside the output directory: " + entry.getName());
				}
				if(entry.isDirectory())
				{
					// forceMkdir and copyInputStreamToFile both make missing parents, so a file
					// listed before its directory still lands.
					FileUtils.forceMkdir(output);
				}
				else
				{
					try (InputStream in = zip.getInputStream(entry))
					{
						FileUtils.copyInputStreamToFile(in, output);
					}
				}
				// Called on the background thread, so the listener must not touch views here.
				mListener.finishedEntry(entry, mOutputDir, entry.isDirectory());
				publishProgress(++current, total);
			}
			return null;
		}
		catch (Exception e)
		{
			// Returned rather than thrown, so onPostExecute reports it on the main thread.
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// Only the first update has current 0, so the totals are set once before the count starts.
		if(values[0] == 0)
		{
			mListener.setTotal(values[1]);
			mListener.progressBarMax(values[1]);
		}
		mListener.setCurrent(values[0]);
		mListener.progressBarUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(Exception error)
	{
		if(error == null)
		{
			mListener.finishedSuccessfully();
		}
		else
		{
			mListener.unZipError(error);
		}
	}

	// Directories may come as plain paths or as file: URIs.
	private static String toPath(String dir)
	{
		return dir != null && dir.startsWith("file:") ? Uri.parse(dir).getPath() : dir;
	}

	public interface PS_UnZipListener
	{
		void unZipError(Exception e);

		void finishedSuccessfully();

		void finishedEntry(ZipEntry entry, String outputPath, boolean isDirectory);

		void progressBarUpdate(int progress);

		void progressBarMax(int max);

		void setTotal(int total);

		void setCurrent(int current);
	}
}
