package com.tellalio.android.stresscheck;

import com.tellalio.android.common.web.TellalioWebStorage;
import com.tellalio.android.stresscheck.util.Debug;

import java.lang.reflect.Field;

/**
 * The app's singletons keep the first context that they are given; each test starts them anew,
 * as a new process would.
 */
final class Fresh {

	static void singletons() throws Exception {
		for (Field field : new Field[] { Debug.class.getDeclaredField("debug"),
				TellalioWebStorage.class.getDeclaredField("instance") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
