/*
 * Installs the bundled city database on the device. copyDatabase makes the app's databases
 * directory if needed. When the target file is missing or empty, it streams the raw resource
 * weather_city into the file through copyRawResource. A file with content is never overwritten.
 * I/O failures are printed and swallowed, so the caller gets no signal that the copy failed.
 */
package com.solrora.weather;

import android.content.Context;
import android.os.Environment;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WeatherDBManager{
	
	/**
	 * Read at class load, so the application context must exist before this class is first used.
	 */
	public static final String PACKAGE_NAME = FeeDoctorApplication.getAppContext().getPackageName();
	/**
	 * Prefixes /data to the platform data directory path, then appends the package name and a
	 * databases folder.
	 */
	public static final String DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + PACKAGE_NAME + "/databases";
    public static final String DB_NAME = "weather_city.db";
    
    private Context context;
    
    /**
     * Size in bytes of the buffer allocated for each copy.
     */
    private final int bufferSize = 400000;

	public WeatherDBManager(Context context) {
		this.context = context;
	}
	
	public void copyDatabase(){
		File file = new File(DB_DIR);
		if (!file.isDirectory()) {
			// mkdir creates only the last path level and its result is ignored, so a failure shows
			// up later as FileNotFoundException when the output is opened.
			file.mkdir();
		}
    	
    	String dbPath = DB_DIR + "/" + DB_NAME;
    	try {
    		// File.length is 0 both for a missing file and for an empty one, so either case
    		// triggers the copy.
    		if (new File(dbPath).length() == 0) {		    	
		    	FileOutputStream fos = new FileOutputStream(dbPath);
		    	copyRawResource(fos, new byte[bufferSize], R.raw.weather_city);
		    	fos.close();
    		}
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
	}
	
	private void copyRawResource(FileOutputStream fos, byte[] buffer, int resourceId) throws IOException{
		InputStream is = context.getResources().openRawResource(resourceId);

    	for (;;) {
    		int count = is.read(buffer);
    		// read returns -1 at end of stream, which ends the loop; each write uses only the
    		// count of bytes actually read.
    		if (count <= 0) {
    			break;
    		}
    		fos.write(buffer, 0, count);
    	}
    	is.close();
	}

}
