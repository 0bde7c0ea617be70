package com.tellalio.android.common.util;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OfflineDownloader {
	public static final String LOG_TAG = "OfflineDownloader";

	/**
	 * Main function that checks for and downloads the offline package in a background thread
	 * @param zipUrl - The url of the zip file to be downloaded and extracted
	 * @param versionUrl - The url of version holder (needs a `version` string in json response)
	 * @param extractLocation - Folder to unzip to
	 */
	public static void magic(String zipUrl, String versionUrl, String extractLocation){
		new Thread(new Load(zipUrl, versionUrl, extractLocation)).start();
	}

	public static boolean deleteFolder(File dir){

	    if(dir.exists()){
	    	File[] files = dir.listFiles();
	    	if(files == null){
	    		return true;
	    	}
	    	for(int i=0; i<files.length; i++)
	    	{
	    		if(files[i].isDirectory())
	    		{
	    			deleteFolder(files[i]);
	    		}
	    		else
	    		{
	    			files[i].delete();
	    		}
	    	}
	    }
	    return(dir.delete());
	}

	/**
	 * Get version from the JSON found at the given url
	 * @return The version, or -1 on error
	 */
	public static int getVersion(String currentVersionUrl) {
		try {
			URL url = new URL(currentVersionUrl);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder data = new StringBuilder();
			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				data.append(inputLine);
			}
			in.close();

			JSONObject jsonObject = new JSONObject(data.toString());
			String version = jsonObject.has("version") ? jsonObject.get("version").toString()
					: jsonObject.getJSONObject("html5bundle").getString("version");

			return Integer.parseInt(version);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static String extractFileName(String zipUrl){
		String offlineName = null;
		try {
			URL updateZip = new URL(zipUrl);
			String[] zipFilePath = updateZip.getFile().split("/");
			offlineName = zipFilePath[zipFilePath.length - 1].replace(".zip", "").split("_")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return offlineName;
	}

	public static final String EXTRACTED_NAME = "offline";

	/**
	 * Get latest version of offline package from the storage
	 * @return The latest version, or 0 if none is found
	 */
	public static int latestVersion(String extractLocation) {
		try {
			File fileContents[] = new File(extractLocation).listFiles();
			int latestFileVersion = 0;

			for (File f : fileContents) {
				if(f.getName().contains(EXTRACTED_NAME)){
					String[] split = f.getName().split("-v");

					if(split.length > 0){
						try{
							int v = Integer.valueOf(split[split.length-1]);
							if(v > latestFileVersion){
								latestFileVersion = v;
							}
						}catch(NumberFormatException e){

						}
					}
				}
			}

			return latestFileVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * Path of the latest extracted offline package
	 * @param extractLocation
	 * @return The path, or null if no package is found
	 */
	public static String latestVersionPath(String extractLocation) {
		int latestVersion = latestVersion(extractLocation);
		return (latestVersion > 0) ? extractLocation + "/" + EXTRACTED_NAME + "-v" + latestVersion(extractLocation) : null;
	}

	/**
	 * Downloads the updated zip file
	 * @return Path of the downloaded file, or null on error
	 */
	public static String download(String zipUrl) {
		int count;
		try {
			URL updateZip = new URL(zipUrl);

			File namedZip = File.createTempFile("tmp", ".dat");

			HttpURLConnection connection = (HttpURLConnection) updateZip.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			FileOutputStream fos = new FileOutputStream(namedZip);

			InputStream is = connection.getInputStream();

			byte[] buffer = new byte[1024];
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();

			return namedZip.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
