package com.tellalio.android.stresscheck.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellalio.android.stressmeter.api.example.StressMeter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds a map of numbered parameters to doubles and moves it between a native StressMeter and
 * shared preferences. read replaces the map with the meter's parameters and write pushes every
 * entry back. store saves the map as one JSON string and then empties it, and load rebuilds it
 * from that string. Saving and restoring therefore needs read, store, then load before write.
 */
public class MeasurementData {

	public interface MeasurementDataInterface {

		/**
		 * Data stored by key.
		 */
		static final String NAME = "stressCheck";

		/**
		 * Called when user data is stored.
		 */
		void onSave();

	}

	private static final String LOG_TAG = "Learning";

	private static final String EXTRA = "LearningData";
	private static final String EXTRA_MEASUREMENT = "measurement";

	private HashMap<Integer, Double> data = new HashMap<Integer, Double>();

	public void put(int key, double value) {
		data.put(key, value);
	}

	public double get(int key) {
		// A missing key yields null, and unboxing it throws NullPointerException.
		return data.get(key);
	}

	public void clear() {
		data.clear();
	}

	public void store(Context context) {
		Log.e(LOG_TAG, "store");

		// data is never null here. An empty map writes nothing, leaving any earlier saved string
		// in place.
		if (data != null && data.size() > 0) {
			try {
				JSONObject values = new JSONObject();
				Iterator<Map.Entry<Integer, Double>> iterator = data.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, Double> entry = iterator.next();
					// JSON object keys are strings, so parameter 3 is stored under "3".
					values.put(String.valueOf(entry.getKey()), entry.getValue());
				}

				context
						.getSharedPreferences(EXTRA, Context.MODE_PRIVATE)
						.edit()
						.putString(EXTRA_MEASUREMENT, values.toString())
						.commit();
				
				// Clearing after the commit leaves the in-memory map empty until load runs.
				clear();
				dumpToLog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void load(Context context) {
		Log.e(LOG_TAG, "load");
		try {
			SharedPreferences prefs = context.getSharedPreferences(EXTRA, Context.MODE_PRIVATE);
			// Without a saved string, the current map is left untouched.
			if (prefs.contains(EXTRA_MEASUREMENT)) {
				data.clear();
				JSONObject values = new JSONObject(prefs.getString(EXTRA_MEASUREMENT, ""));
				Iterator<String> iterator = values.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// A non-numeric key or value throws, the exception is caught below, and the
					// map is left partly filled.
					data.put(Integer.valueOf(key), values.getDouble(key));
				}
			}
			dumpToLog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void read(StressMeter nativeInterface) {
		Log.e(LOG_TAG, "read");
		data.clear();
		// Parameter indices are read from 0 to the count minus one.
		int params = nativeInterface.getParametersNumber();
		for (int i = 0; i < params; i++) {
			data.put(i, nativeInterface.getParameter(i));
		}
		dumpToLog();
	}

	public void write(StressMeter nativeInterface) {
		Log.e(LOG_TAG, "write");
		// With an empty map, the meter is left unchanged.
		if (data.size() > 0) {
			Iterator<Map.Entry<Integer, Double>> iterator = data.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Double> entry = iterator.next();
				nativeInterface.setParameter(entry.getKey(), entry.getValue());
			}
		}
		dumpToLog();
	}

	public void dumpToLog() {
		// Goes through Log.e, whose output is dropped because logIt is empty.
		Log.e(LOG_TAG, "----- DATA DUMP -----");
		Iterator<Map.Entry<Integer, Double>> iterator = data.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Double> value = iterator.next();
			Log.e(LOG_TAG, String.format("- Dump - %s : %s", value.getKey(), value.getValue()));
		}
		Log.e(LOG_TAG, "----- DATA DUMP -----");
	}

}
