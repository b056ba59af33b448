/*
 * Gives this installation a lasting random id. The first call to id() writes a new UUID to the
 * INSTALLATION file in the app's files directory if that file is missing, then reads the file back
 * and caches the text in sID. Later calls return the cached text without touching the file. I/O
 * failures are rethrown unchecked.
 */
package com.pelvatro.csm2013;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * This installation's id: a random UUID written once to the app's file INSTALLATION and read
 * back on every later call.
 */
public class Installation {
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * synchronized stops two threads from both finding the file missing and each writing a
	 * different id.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes, "UTF-8");
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes("UTF-8"));
		out.close();
	}
}
