/*
 * When Ping.google() returns true, compares the online version with the highest offline-vN folder
 * in extractLocation. If the online one is newer, it downloads the zip, unpacks it into a staging
 * folder and renames that folder with the version. OfflineDownloader.magic runs it on a new
 * thread.
 */
package com.tellalio.android.common.util;

import com.tellalio.android.common.Log;

import java.io.File;

class Load implements Runnable{
	private String zipUrl;
	private String extractLocation;
	private String versionUrl;
	
	public Load(String zipUrl, String versionUrl, String extractLocation){
		this.zipUrl = zipUrl;
		this.extractLocation = extractLocation;
		this.versionUrl = versionUrl;
	}
	
	@Override
	public void run() {
		if(Ping.google()){
			int onlineVersion = OfflineDownloader.getVersion(versionUrl);
			int offlineVersion = OfflineDownloader.latestVersion(extractLocation);
			
			// getVersion returns -1 on failure and latestVersion returns 0 when nothing is
			// installed, so a failed check counts as no update.
			if(onlineVersion > offlineVersion){
				// Download update
				String zipLoc = OfflineDownloader.download(String.format(zipUrl, offlineVersion));
				
				if(zipLoc != null){
					// Unzip update
					ZIP.unzip(zipLoc, extractLocation + "/new/" + OfflineDownloader.EXTRACTED_NAME);
					new File(zipLoc).delete();
					// Check if exists
					File newFile = new File(extractLocation + "/new/" + OfflineDownloader.EXTRACTED_NAME);
				
					// Add version to folder name
					String newFileName = newFile.getAbsolutePath().replace("/new", "") + "-v" + onlineVersion;
				
					// With extractLocation /data/pkg and online version 5, the staged
					// /data/pkg/new/offline becomes /data/pkg/offline-v5, the form latestVersion
					// parses.
					if (!newFile.renameTo(new File(newFileName))){
						Log.e(OfflineDownloader.LOG_TAG, "Could not move the file");
					} else {
						Log.i(OfflineDownloader.LOG_TAG, "File download completed");				
					}
				} else {
					Log.e(OfflineDownloader.LOG_TAG, "Error downloading the file");
				}
			} else {
				Log.i(OfflineDownloader.LOG_TAG, "No updates available");
			}			
		} else {
			Log.i(OfflineDownloader.LOG_TAG, "No internet connection");
		}
	}
}
